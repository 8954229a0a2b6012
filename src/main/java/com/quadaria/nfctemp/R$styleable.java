/*
 * Describes attribute sets for custom views in two matching forms. Each set has an int array that
 * lists attribute ids, and a block of index constants named Set_attribute that give each
 * attribute's position in that array. Each block numbers from 0 up to the array length minus one,
 * in the same order as the array, so a lookup reads the id at array[index]. The arrays hold their
 * ids in ascending numeric order. Neither the fields nor the array elements are final, so any
 * write to them changes what every reader sees.
 */
package com.quadaria.nfctemp;

public final class R$styleable {
  public static int AddFloatingActionButton_fab_plusIconColor = 0;
  
  /**
   * Indices here run from 0 to 11, matching the twelve ids in the BarcodeScannerView array below.
   */
  public static int BarcodeScannerView_borderAlpha = 0;
  
  public static int BarcodeScannerView_borderColor = 1;
  
  public static int BarcodeScannerView_borderLength = 2;
  
  /**
   * Worked lookup: BarcodeScannerView_borderWidth is 3, and index 3 of the BarcodeScannerView
   * array holds 2130903164, so the pair resolves to that id.
   */
  public static int BarcodeScannerView_borderWidth = 3;
  
  public static int BarcodeScannerView_cornerRadius = 4;
  
  public static int BarcodeScannerView_finderOffset = 5;
  
  public static int BarcodeScannerView_laserColor = 6;
  
  public static int BarcodeScannerView_laserEnabled = 7;
  
  public static int BarcodeScannerView_maskColor = 8;
  
  public static int BarcodeScannerView_roundedCorner = 9;
  
  public static int BarcodeScannerView_shouldScaleToFill = 10;
  
  public static int BarcodeScannerView_squaredFinder = 11;
  
  /**
   * Indices 0 to 4 line up with the five ascending ids in ColorFountTextViewStyle.
   */
  public static int ColorFountTextViewStyle_color_arrays = 0;
  
  public static int ColorFountTextViewStyle_line_arrays = 1;
  
  public static int ColorFountTextViewStyle_style_arrays = 2;
  
  public static int ColorFountTextViewStyle_text_arrays = 3;
  
  public static int ColorFountTextViewStyle_text_size_arrays = 4;
  
  public static int CustomTheme_gifViewStyle = 0;
  
  /**
   * Index 0 maps to 16842766, the one entry in FloatingActionButton far smaller than the rest.
   * Ascending order puts it first, and the remaining 23 attributes take indices 1 through 23.
   */
  public static int FloatingActionButton_android_enabled = 0;
  
  public static int FloatingActionButton_backgroundTint = 1;
  
  public static int FloatingActionButton_backgroundTintMode = 2;
  
  public static int FloatingActionButton_borderWidth = 3;
  
  public static int FloatingActionButton_elevation = 4;
  
  public static int FloatingActionButton_ensureMinTouchTargetSize = 5;
  
  public static int FloatingActionButton_fabCustomSize = 6;
  
  public static int FloatingActionButton_fabSize = 7;
  
  public static int FloatingActionButton_fab_colorDisabled = 8;
  
  public static int FloatingActionButton_fab_colorNormal = 9;
  
  public static int FloatingActionButton_fab_colorPressed = 10;
  
  public static int FloatingActionButton_fab_icon = 11;
  
  public static int FloatingActionButton_fab_size = 12;
  
  public static int FloatingActionButton_fab_stroke_visible = 13;
  
  public static int FloatingActionButton_fab_title = 14;
  
  public static int FloatingActionButton_hideMotionSpec = 15;
  
  public static int FloatingActionButton_hoveredFocusedTranslationZ = 16;
  
  public static int FloatingActionButton_maxImageSize = 17;
  
  public static int FloatingActionButton_pressedTranslationZ = 18;
  
  public static int FloatingActionButton_rippleColor = 19;
  
  public static int FloatingActionButton_shapeAppearance = 20;
  
  public static int FloatingActionButton_shapeAppearanceOverlay = 21;
  
  public static int FloatingActionButton_showMotionSpec = 22;
  
  public static int FloatingActionButton_useCompatPadding = 23;
  
  /**
   * Numbering restarts at 0 for FloatingActionMenu. An index from this block only makes sense
   * against the FloatingActionMenu array: index 0 reads 2130903376 there but 16842766 in
   * FloatingActionButton.
   */
  public static int FloatingActionMenu_fab_addButtonColorNormal = 0;
  
  public static int FloatingActionMenu_fab_addButtonColorPressed = 1;
  
  public static int FloatingActionMenu_fab_addButtonPlusIconColor = 2;
  
  public static int FloatingActionMenu_fab_addButtonSize = 3;
  
  public static int FloatingActionMenu_fab_addButtonStrokeVisible = 4;
  
  public static int FloatingActionMenu_fab_addButton_collapsed_rotation = 5;
  
  public static int FloatingActionMenu_fab_addButton_expanded_rotation = 6;
  
  public static int FloatingActionMenu_fab_addButton_icon = 7;
  
  public static int FloatingActionMenu_fab_addButton_rotation_duration = 8;
  
  public static int FloatingActionMenu_fab_expandDirection = 9;
  
  public static int FloatingActionMenu_fab_labelStyle = 10;
  
  public static int FloatingActionMenu_fab_labelsPosition = 11;
  
  public static int GifView_gif = 0;
  
  public static int GifView_paused = 1;
  
  public static int PickerView_isLoop = 0;
  
  public static int SwipeBackLayout_edge_flag = 0;
  
  public static int SwipeBackLayout_shadow_bottom = 1;
  
  public static int SwipeBackLayout_shadow_left = 2;
  
  public static int SwipeBackLayout_shadow_right = 3;
  
  /**
   * SwitchButton indices 0 to 21 cover 22 consecutive ids, 2130903487 through 2130903508.
   */
  public static int SwitchButton_kswAnimationDuration = 0;
  
  public static int SwitchButton_kswBackColor = 1;
  
  public static int SwitchButton_kswBackDrawable = 2;
  
  public static int SwitchButton_kswBackRadius = 3;
  
  public static int SwitchButton_kswFadeBack = 4;
  
  public static int SwitchButton_kswTextAdjust = 5;
  
  public static int SwitchButton_kswTextExtra = 6;
  
  public static int SwitchButton_kswTextOff = 7;
  
  public static int SwitchButton_kswTextOn = 8;
  
  public static int SwitchButton_kswTextThumbInset = 9;
  
  public static int SwitchButton_kswThumbColor = 10;
  
  public static int SwitchButton_kswThumbDrawable = 11;
  
  public static int SwitchButton_kswThumbHeight = 12;
  
  public static int SwitchButton_kswThumbMargin = 13;
  
  public static int SwitchButton_kswThumbMarginBottom = 14;
  
  public static int SwitchButton_kswThumbMarginLeft = 15;
  
  public static int SwitchButton_kswThumbMarginRight = 16;
  
  public static int SwitchButton_kswThumbMarginTop = 17;
  
  public static int SwitchButton_kswThumbRadius = 18;
  
  public static int SwitchButton_kswThumbRangeRatio = 19;
  
  public static int SwitchButton_kswThumbWidth = 20;
  
  public static int SwitchButton_kswTintColor = 21;
  
  /**
   * SwitchView indices 0 to 9 match the ten ids in the SwitchView array.
   */
  public static int SwitchView_barColor = 0;
  
  public static int SwitchView_bgColor = 1;
  
  public static int SwitchView_hasShadow = 2;
  
  public static int SwitchView_isOpened = 3;
  
  public static int SwitchView_offColor = 4;
  
  public static int SwitchView_offColorDark = 5;
  
  public static int SwitchView_primaryColor = 6;
  
  public static int SwitchView_primaryColorDark = 7;
  
  public static int SwitchView_ratioAspect = 8;
  
  public static int SwitchView_shadowColor = 9;
  
  /**
   * TableView indices 0 to 8 match the nine ids in the TableView array.
   */
  public static int TableView_dividerColor = 0;
  
  public static int TableView_dividerWidth = 1;
  
  public static int TableView_headerColor = 2;
  
  public static int TableView_headerTextColor = 3;
  
  public static int TableView_headerTextSize = 4;
  
  public static int TableView_rowHeight = 5;
  
  public static int TableView_textColor = 6;
  
  public static int TableView_textSize = 7;
  
  public static int TableView_unitColumnWidth = 8;
  
  /**
   * One-element arrays such as this one, CustomTheme and PickerView each pair with a single index
   * constant of 0.
   */
  public static int[] AddFloatingActionButton = new int[] { 2130903392 };
  
  /**
   * Twelve ascending ids. Inserting or removing one without renumbering the BarcodeScannerView_
   * constants would make every later index point at a neighbour's id.
   */
  public static int[] BarcodeScannerView = new int[] { 
      2130903161, 2130903162, 2130903163, 2130903164, 2130903293, 2130903401, 2130903513, 2130903514, 
      2130903602, 2130904110, 2130904136, 2130904155 };
  
  public static int[] ColorFountTextViewStyle = new int[] { 2130903268, 2130903584, 2130904232, 2130904306, 2130904307 };
  
  public static int[] CustomTheme = new int[] { 2130903420 };
  
  /**
   * Twenty-four ids, matching FloatingActionButton_ indices 0 to 23. The fourth entry, 2130903164,
   * also sits at index 3 of BarcodeScannerView, so both sets share that borderWidth id.
   */
  public static int[] FloatingActionButton = new int[] { 
      16842766, 2130903140, 2130903141, 2130903164, 2130903337, 2130903350, 2130903374, 2130903375, 
      2130903385, 2130903386, 2130903387, 2130903389, 2130903393, 2130903394, 2130903395, 2130903434, 
      2130903444, 2130903626, 2130903675, 2130904109, 2130904130, 2130904133, 2130904139, 2130904389 };
  
  public static int[] FloatingActionMenu = new int[] { 
      2130903376, 2130903377, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383, 
      2130903384, 2130903388, 2130903390, 2130903391 };
  
  public static int[] GifView = new int[] { 2130903419, 2130903663 };
  
  public static int[] PickerView = new int[] { 2130903459 };
  
  /**
   * Four ids, for SwipeBackLayout_edge_flag (0) through SwipeBackLayout_shadow_right (3).
   */
  public static int[] SwipeBackLayout = new int[] { 2130903333, 2130904127, 2130904128, 2130904129 };
  
  public static int[] SwitchButton = new int[] { 
      2130903487, 2130903488, 2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903494, 
      2130903495, 2130903496, 2130903497, 2130903498, 2130903499, 2130903500, 2130903501, 2130903502, 
      2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508 };
  
  public static int[] SwitchView = new int[] { 
      2130903145, 2130903160, 2130903424, 2130903461, 2130903645, 2130903646, 2130903676, 2130903677, 
      2130904106, 2130904126 };
  
  public static int[] TableView = new int[] { 
      2130903316, 2130903320, 2130903425, 2130903427, 2130903428, 2130904111, 2130904297, 2130904304, 
      2130904388 };
  
  /**
   * The qr_ViewfinderView block comes after the other arrays but follows the same scheme: indices
   * 0 to 7 for the eight ids declared at the end of the class.
   */
  public static int qr_ViewfinderView_qr_angleColor = 0;
  
  public static int qr_ViewfinderView_qr_errorHint = 1;
  
  public static int qr_ViewfinderView_qr_hint = 2;
  
  public static int qr_ViewfinderView_qr_offsetX = 3;
  
  public static int qr_ViewfinderView_qr_offsetY = 4;
  
  public static int qr_ViewfinderView_qr_showPossiblePoint = 5;
  
  public static int qr_ViewfinderView_qr_textErrorHintColor = 6;
  
  public static int qr_ViewfinderView_qr_textHintColor = 7;
  
  public static int[] qr_ViewfinderView = new int[] { 
      2130904090, 2130904091, 2130904092, 2130904093, 2130904094, 2130904095, 2130904096, 2130904097 };
  
  /**
   * The private constructor keeps the class from being instantiated.
   */
  private R$styleable() {}
}
