/*
 * Manages two ETC1 textures, a primary and a secondary, as one: uploads, parameter changes and
 * deletes reach both, and the primary is left bound.
 */
package com.syvano.liven.texture;

import android.content.Context;

/**
 * An OpenGL texture generated from two compressed image resources (currently only ETC1).
 */
public class DualTexture extends CompressedTexture {
    private final CompressedTexture secondary;

    public DualTexture(TextureParameters parameters, Context context, int primaryResId,
            int secondaryResId, boolean uploadNow) {
        // uploadNow is forced false because the super constructor would otherwise call this
        // class's upload while secondary is still null.
        super(parameters, context, primaryResId, false);

        secondary = new CompressedTexture(parameters, context, secondaryResId, false);

        if (uploadNow) {
            upload();
        }
    }

    @Override
    protected void upload() {
        // super.upload calls the overridden finishUpload, which applies params to the secondary
        // before its own upload, so that upload's finishUpload does nothing. The final bind makes
        // the primary bound again.
        super.upload();
        secondary.upload();
        bind();
    }

    @Override
    protected void finishUpload(boolean bindFirst) {
        super.finishUpload(bindFirst);
        secondary.finishUpload(true);

        if (bindFirst) {
            bind();
        }
    }

    @Override
    public void delete() {
        super.delete();
        secondary.delete();
    }

    @Override
    public boolean isCreated() {
        return super.isCreated() && secondary.isCreated();
    }

    public int getSecondaryId() {
        return secondary.getId();
    }

    public CompressedTexture getSecondary() {
        return secondary;
    }

    @Override
    public void setParameters(TextureParameters params) {
        super.setParameters(params);
        // The super call's finishUpload finds the secondary's params already applied, so only this
        // call gives the secondary the new params.
        secondary.setParameters(params);
    }
}
