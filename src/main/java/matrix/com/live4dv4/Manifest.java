package matrix.com.live4dv4;

/**
 * This class was generated from your application's standard build manifest. It
 * should not be modified by hand. The build manifest is an XML file, usually
 * named AndroidManifest.xml, located in your project folder.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name used for C2D messages; it matches the name declared in the build
         * manifest.
         */
        public static final String C2D_MESSAGE="com.matrix.live4d.permission.C2D_MESSAGE";
    }
}
