package com.telneRix;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int med_explosion=0x7f02005e;
        public static final int med_explosion_l=0x7f02005f;
        public static final int star_off=0x7f0200da;
        public static final int star_on=0x7f0200db;
        public static final int touchcursor=0x7f0200e2;
        public static final int user_icon=0x7f0200e3;
    }
    public static final class id {
        public static final int app_cancel=0x7f0a001e;
        public static final int app_ok=0x7f0a001d;
        public static final int layout_root=0x7f0a0014;
        public static final int rated=0x7f0a001c;
        public static final int review=0x7f0a0016;
        public static final int star1=0x7f0a0017;
        public static final int star2=0x7f0a0018;
        public static final int star3=0x7f0a0019;
        public static final int star4=0x7f0a001a;
        public static final int star5=0x7f0a001b;
        public static final int user=0x7f0a0015;
    }
    public static final class layout {
        public static final int app_review=0x7f030000;
    }
    public static final class xml {
        public static final int explosion_med=0x7f050000;
    }
}
