package hindi.ishq.shayari;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
