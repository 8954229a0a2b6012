/*
 * Maps style and theme names to integer ids through non-final public static fields, with a private
 * constructor that blocks instantiation. Values grow with declaration order except at the top,
 * where AppTheme_Launcher (2131755020) falls between AppTheme (2131755019) and AppThemeQMUI
 * (2131755021). The ids are spaced unevenly, for example 2131755021 to 2131755240, so an id cannot
 * be computed from a field's position.
 */
package com.quadaria.nfctemp;

public final class R$style {
  public static int AppTheme = 2131755019;
  
  public static int AppThemeQMUI = 2131755021;
  
  public static int AppTheme_Launcher = 2131755020;
  
  public static int BtnBarcodeScanStyle = 2131755240;
  
  public static int BtnColorStyle = 2131755241;
  
  public static int BtnColorStyle1 = 2131755242;
  
  public static int BtnColorStyleConnect = 2131755243;
  
  public static int BtnMakeCardColorStyle = 2131755244;
  
  public static int ChartBtnStyle = 2131755250;
  
  public static int CustomDialog = 2131755251;
  
  public static int Edit_Number_Input = 2131755256;
  
  public static int FloatEditTextStyle = 2131755258;
  
  public static int MyDialogStyle = 2131755275;
  
  public static int QDTextAppearanceListItemSmall = 2131755290;
  
  public static int QDTopBar = 2131755291;
  
  public static int QDtextAppearanceListItem = 2131755292;
  
  public static int SwipeBackLayout = 2131755390;
  
  public static int TextViewConfigColorStyle = 2131755492;
  
  public static int ThsTitle = 2131755618;
  
  public static int TransparentToolbar = 2131755619;
  
  public static int TvExportByteColorStyle = 2131755620;
  
  public static int TvExportExcelColorStyle = 2131755621;
  
  /**
   * The names that begin in lower case follow this field's 2131755805 with consecutive ids, from
   * 2131755806 for app_skin_blue through 2131755816 for tvTextColor.
   */
  public static int Widget_GifView = 2131755805;
  
  public static int app_skin_blue = 2131755806;
  
  public static int app_skin_dark = 2131755807;
  
  public static int app_skin_white = 2131755808;
  
  public static int ic_large = 2131755809;
  
  public static int ic_large_min = 2131755810;
  
  public static int ic_small = 2131755811;
  
  public static int labelStyle = 2131755812;
  
  public static int time_dialog = 2131755813;
  
  public static int tool_bar_title = 2131755814;
  
  public static int tool_bar_title2 = 2131755815;
  
  public static int tvTextColor = 2131755816;
  
  private R$style() {}
}
