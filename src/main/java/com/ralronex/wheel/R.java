package com.ralronex.wheel;

public final class R {
    public final static class string {
        public static final int app_name = 2131689522;

        private string() {}
    }
}
