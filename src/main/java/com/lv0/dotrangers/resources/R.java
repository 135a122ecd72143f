package com.lv0.dotrangers.resources;

// 资源 ID
public final class R {
    private R() {}
    public static final class mipmap{
        private mipmap(){}
        public static final int app_icon = 0x7f0b0000;
    }
    public static final class string{
        private string(){}
        public static final int app_name=0x7f0c001b;
    }
}
