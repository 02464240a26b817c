package com.weltanix.support;

public final class R {
    public final static class string {
        public static final int app_name = 2131689522;

        private string() {}
    }

    public final static class style {
        public static final int ActivityTranslucent = 2131755008;

        private style() {}
    }
}
