package de.fenvanix.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 2131099703;
    public static int colorPrimaryDark = 2131099704;
    public static int iconBackground = 2131099770;
    public static int splashscreen_background = 2131099868;
  }

  public static final class drawable {
    private drawable() {}

    public static int assets_iosbackgrounddark = 2131230806;
    public static int assets_iosbackgroundlight = 2131230807;
    public static int assets_iosdongle = 2131230808;
    public static int assets_ioslogodark = 2131230809;
    public static int assets_ioslogolight = 2131230810;
    public static int ic_launcher_background = 2131230867;
    public static int rn_edit_text_material = 2131230913;
    public static int splashscreen_logo = 2131230917;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131427348;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;
    public static int ic_launcher_foreground = 2131623937;
    public static int ic_launcher_round = 2131623938;
  }

  public static final class raw {
    private raw() {}

    public static int keep = 2131755008;
    public static int node_modules_pnpm_expovectoricons1511_expofont14012_expo54037_babelcore7297_supportsco_fa079e1fa2b3f167855cb4c09e87a28d_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 2131755009;
    public static int node_modules_pnpm_expovectoricons1511_expofont14012_expo54037_babelcore7297_supportsco_fa079e1fa2b3f167855cb4c09e87a28d_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131755010;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131820573;
    public static int expo_system_ui_user_interface_style = 2131820648;
    public static int react_native_dev_server_ip = 2131820725;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131886090;
    public static int Theme_App_SplashScreen = 2131886482;
  }
}
