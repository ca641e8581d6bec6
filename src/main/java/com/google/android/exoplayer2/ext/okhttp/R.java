package com.google.android.exoplayer2.ext.okhttp;

public final class R {
    private R() {
    }

    public static final class attr {

        public static int controller_layout_id = 2130968984;

        public static int fastforward_increment = 2130969170;

        public static int player_layout_id = 2130969727;

        public static int resize_mode = 2130969786;

        public static int rewind_increment = 2130969789;

        public static int show_timeout = 2130969852;

        public static int surface_type = 2130969949;

        public static int use_artwork = 2130970173;

        public static int use_controller = 2130970174;

        private attr() {
        }
    }

    public static final class dimen {

        public static int exo_media_button_height = 2131165412;

        public static int exo_media_button_width = 2131165413;

        private dimen() {
        }
    }

    public static final class drawable {

        public static int exo_controls_fastforward = 2131231022;

        public static int exo_controls_next = 2131231024;

        public static int exo_controls_pause = 2131231025;

        public static int exo_controls_play = 2131231027;

        public static int exo_controls_previous = 2131231029;

        public static int exo_controls_rewind = 2131231030;

        private drawable() {
        }
    }

    public static final class id {

        public static int exo_artwork = 2131362307;

        public static int exo_content_frame = 2131362315;

        public static int exo_controller_placeholder = 2131362317;

        public static int exo_duration = 2131362319;

        public static int exo_ffwd = 2131362323;

        public static int exo_next = 2131362332;

        public static int exo_overlay = 2131362335;

        public static int exo_pause = 2131362336;

        public static int exo_play = 2131362337;

        public static int exo_position = 2131362340;

        public static int exo_prev = 2131362341;

        public static int exo_progress = 2131362342;

        public static int exo_rew = 2131362347;

        public static int exo_shutter = 2131362353;

        public static int exo_subtitles = 2131362358;

        public static int fill = 2131362410;

        public static int fit = 2131362422;

        public static int fixed_height = 2131362429;

        public static int fixed_width = 2131362430;

        public static int none = 2131362961;

        public static int surface_view = 2131363397;

        public static int texture_view = 2131363458;

        private id() {
        }
    }

    public static final class layout {

        public static int exo_playback_control_view = 2131558566;

        public static int exo_simple_player_view = 2131558571;

        private layout() {
        }
    }

    public static final class string {

        public static int exo_controls_fastforward_description = 2132017439;

        public static int exo_controls_next_description = 2132017443;

        public static int exo_controls_pause_description = 2132017446;

        public static int exo_controls_play_description = 2132017447;

        public static int exo_controls_previous_description = 2132017449;

        public static int exo_controls_rewind_description = 2132017453;

        public static int exo_controls_stop_description = 2132017459;

        private string() {
        }
    }

    public static final class style {

        public static int ExoMediaButton = 2132083001;

        public static int ExoMediaButton_FastForward = 2132083002;

        public static int ExoMediaButton_Next = 2132083003;

        public static int ExoMediaButton_Pause = 2132083004;

        public static int ExoMediaButton_Play = 2132083005;

        public static int ExoMediaButton_Previous = 2132083006;

        public static int ExoMediaButton_Rewind = 2132083007;

        private style() {
        }
    }

    public static final class styleable {

        public static int AspectRatioFrameLayout_resize_mode = 0;
        public static int PlaybackControlView_controller_layout_id = 0;
        public static int PlaybackControlView_fastforward_increment = 1;

        public static int PlaybackControlView_rewind_increment = 2;

        public static int PlaybackControlView_show_timeout = 3;

        public static int SimpleExoPlayerView_controller_layout_id = 0;

        public static int SimpleExoPlayerView_fastforward_increment = 1;

        public static int SimpleExoPlayerView_player_layout_id = 2;

        public static int SimpleExoPlayerView_resize_mode = 3;

        public static int SimpleExoPlayerView_rewind_increment = 4;

        public static int SimpleExoPlayerView_show_timeout = 5;

        public static int SimpleExoPlayerView_surface_type = 6;

        public static int SimpleExoPlayerView_use_artwork = 7;

        public static int SimpleExoPlayerView_use_controller = 8;
        public static int[] AspectRatioFrameLayout = {2130969786};
        public static int[] PlaybackControlView = {2130968984, 2130969170, 2130969789, 2130969852};
        public static int[] SimpleExoPlayerView = {2130968984, 2130969170, 2130969727, 2130969786,
                2130969789, 2130969852, 2130969949, 2130970173, 2130970174};

        private styleable() {
        }
    }
}
