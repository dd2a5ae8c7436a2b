package app.elrenor.zdepthshadowlayout;

public final class R {
    public static final class id {
        public static final int oval = 0x7f09031c;
        public static final int rect = 0x7f090376;
        public static final int z_depth0 = 0x7f0905c0;
        public static final int z_depth1 = 0x7f0905c1;
        public static final int z_depth2 = 0x7f0905c2;
        public static final int z_depth3 = 0x7f0905c3;
        public static final int z_depth4 = 0x7f0905c4;
        public static final int z_depth5 = 0x7f0905c5;
    }

    public static final class string {
        public static final int app_name = 0x7f0f0021;
    }

    public static final class styleable {
        public static final int[] ZDepthShadowLayout = { 0x7f0402ed, 0x7f0402ee, 0x7f0402ef, 0x7f0402f0, 0x7f0402f1, 0x7f0402f2, 0x7f0402f3, 0x7f0402f4, 0x7f0402f5 };
        public static final int ZDepthShadowLayout_z_depth = 0;
        public static final int ZDepthShadowLayout_z_depth_animDuration = 1;
        public static final int ZDepthShadowLayout_z_depth_doAnim = 2;
        public static final int ZDepthShadowLayout_z_depth_padding = 3;
        public static final int ZDepthShadowLayout_z_depth_paddingBottom = 4;
        public static final int ZDepthShadowLayout_z_depth_paddingLeft = 5;
        public static final int ZDepthShadowLayout_z_depth_paddingRight = 6;
        public static final int ZDepthShadowLayout_z_depth_paddingTop = 7;
        public static final int ZDepthShadowLayout_z_depth_shape = 8;
    }

    public static final class attr {
        public static final int z_depth = 0x7f0402ed;
        public static final int z_depth_animDuration = 0x7f0402ee;
        public static final int z_depth_doAnim = 0x7f0402ef;
        public static final int z_depth_padding = 0x7f0402f0;
        public static final int z_depth_paddingBottom = 0x7f0402f1;
        public static final int z_depth_paddingLeft = 0x7f0402f2;
        public static final int z_depth_paddingRight = 0x7f0402f3;
        public static final int z_depth_paddingTop = 0x7f0402f4;
        public static final int z_depth_shape = 0x7f0402f5;
    }
}
