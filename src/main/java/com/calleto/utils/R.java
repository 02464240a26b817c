package com.calleto.utils;

public final class R {

    public static final class style {

        public static final int ActivityTranslucent = 0x7f100000;

        private style() {
        }
    }
}
