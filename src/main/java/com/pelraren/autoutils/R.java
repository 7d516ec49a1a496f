package com.pelraren.autoutils;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0c001b;

        private string() {
        }
    }

    public static final class id {
        public static final int auto_height = 0x7f07003e;
        public static final int auto_notneed = 0x7f07003f;
        public static final int auto_width = 0x7f070040;
        public static final int autoed = 0x7f070041;
        public static final int manualscroll = 0x7f07007d;

        private id() {
        }
    }
}
