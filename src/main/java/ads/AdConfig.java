package ads;

/** The banner size every screen asks for. */
public class AdConfig {
    /**
     * Built once and shared by every screen that loads a banner.
     */
    public static final s3.f_2 BANNER = new s3.f_2(320, 50);
}
