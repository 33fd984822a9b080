/*
 * Links each fragment shader under src/main/res/raw with its vertex shader by running
 * glslangValidator. It then searches the printed reflection text for the attributes, uniforms and
 * samplers the renderer needs. The test method chooses the vertex file and the required names for
 * each shader. link copies both files to temporary files, runs the tool and fails on a non-zero
 * exit.
 */
package com.syvano.liven.shader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

/**
 * Every raw shader compiles as GLSL ES 1.00 (glslangValidator, from glslang-tools), linked with the
 * vertex shader ShaderManager pairs it with, and keeps the names the renderers look up.
 */
public class ShaderSourcesTest {

    private static final File RAW = new File("src/main/res/raw");

    @Test
    public void eachShaderCompilesWithTheNamesItsRendererLooksUp() throws Exception {
        File[] fragments = RAW.listFiles((d, n) -> n.startsWith("shader_fragment_"));
        // The count is fixed, so adding or removing a fragment shader file means updating this
        // number.
        assertEquals(14, fragments.length);
        for (File fragment : fragments) {
            String name = fragment.getName();
            // Blur shaders pair with a vertex file of the same suffix, so
            // shader_fragment_blur_gaussian.glsl pairs with shader_vertex_blur_gaussian.glsl;
            // every other fragment pairs with shader_vertex_simple.glsl.
            String kind = name.contains("blur_") ? name.replace("shader_fragment_", "") : "simple.glsl";
            String names = link(new File(RAW, "shader_vertex_" + kind), fragment);
            String need = "a_vertex_coord a_texture_coord u_vertex_transform_mat t_texture_0";
            if (name.contains("blur_gaussian"))   // TexelOffsetRenderer
                need += " texelWidthOffset texelHeightOffset";
            if (name.matches(".*(vintage|blend_|stars).*"))  // DualTextureRenderer
                need += " t_texture_1";
            if (name.matches(".*(overlay|stars).*"))  // AlphaRenderer
                need += " u_alpha";
            // Matching "\n" + name + ":" finds a name only at the start of a reflection line, so a
            // name that is a prefix or suffix of another cannot pass by accident.
            for (String n : need.split(" "))
                assertTrue(name + " lacks " + n + ":\n" + names, names.contains("\n" + n + ":"));
        }
    }

    /** Links the pair and returns the reflection output (one "name: ..." line per active input). */
    private static String link(File vertex, File fragment) throws Exception {
        // The copies get .vert and .frag extensions because glslangValidator tells each file's
        // stage from its extension.
        File v = File.createTempFile("shader", ".vert"), f = File.createTempFile("shader", ".frag");
        v.deleteOnExit();
        f.deleteOnExit();
        Files.copy(vertex.toPath(), v.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(fragment.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // -l links both stages into one program and -q prints the reflection; stderr is merged so
        // a failure message also holds the tool's errors.
        Process p = new ProcessBuilder("glslangValidator", "-l", "-q", v.getPath(), f.getPath())
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so the process cannot stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(vertex.getName() + " + " + fragment.getName() + ":\n" + out, 0, p.waitFor());
        return out;
    }
}
