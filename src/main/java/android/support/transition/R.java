package android.support.transition;

public final class R {
  public static final class id {
    public static final int action_container = 2131296271;
    
    public static final int action_divider = 2131296273;
    
    public static final int action_image = 2131296274;
    
    public static final int action_text = 2131296281;
    
    public static final int actions = 2131296283;
    
    public static final int async = 2131296303;
    
    public static final int blocking = 2131296310;
    
    public static final int chronometer = 2131296353;
    
    public static final int forever = 2131296432;
    
    public static final int ghost_view = 2131296434;
    
    public static final int icon = 2131296446;
    
    public static final int icon_group = 2131296447;
    
    public static final int info = 2131296454;
    
    public static final int italic = 2131296462;
    
    public static final int line1 = 2131296511;
    
    public static final int line3 = 2131296512;
    
    public static final int normal = 2131296569;
    
    public static final int notification_background = 2131296570;
    
    public static final int notification_main_column = 2131296571;
    
    public static final int notification_main_column_container = 2131296572;
    
    public static final int parent_matrix = 2131296579;
    
    public static final int right_icon = 2131296603;
    
    public static final int right_side = 2131296604;
    
    public static final int save_image_matrix = 2131296655;
    
    public static final int save_non_transition_alpha = 2131296656;
    
    public static final int save_scale_type = 2131296657;
    
    public static final int tag_transition_group = 2131296732;
    
    public static final int text = 2131296736;
    
    public static final int text2 = 2131296738;
    
    public static final int time = 2131296747;
    
    public static final int title = 2131296748;
    
    public static final int transition_current_scene = 2131296758;
    
    public static final int transition_layout_save = 2131296759;
    
    public static final int transition_position = 2131296760;
    
    public static final int transition_scene_layoutid_cache = 2131296761;
    
    public static final int transition_transform = 2131296762;
  }
}
