// Stand-in: ExoPlayer 2.14.2 (the newest served line whose listener methods the code overrides)
// names its playback error ExoPlaybackException; the code's PlaybackException is that class.
package com.google.android.exoplayer2

typealias PlaybackException = ExoPlaybackException
