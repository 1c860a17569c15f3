package ir.cyrenex.book;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "ir.cyrenex.book";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.1";
  /**
   * @deprecated 
   * Please use {@link #APPLICATION_ID} instead of {@code PACKAGE_NAME} to
   * uniquely identify your package. This {@code PACKAGE_NAME} constant may
   * differ from your package name if your product flavor applies a different
   * {@code applicationId}. You should only use {@code PACKAGE_NAME} if legacy
   * libraries need access to the {@code BuildConfig} class in this package.
   */
  @Deprecated
  public static final String PACKAGE_NAME = APPLICATION_ID;
}
