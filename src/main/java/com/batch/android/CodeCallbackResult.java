package com.batch.android;

/**
 * The offer a code unlocked once its conditions were accepted
 */
final class CodeCallbackResult {
    String code;
    Offer content;

    CodeCallbackResult(String code) {
        this.code = code;
    }
}
