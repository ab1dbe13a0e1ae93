/*
 * Wraps the arguments of a seek-start step in a Runnable, so the step can be handed off and run
 * later. run() passes the outer instance, listener, token, proxy and position, in that order, to
 * PlaybackSessionController$14._lambda$onSeekStart$0.
 */
package ru.valvonex.player.session;

import ru.valvonex.player.adapter.MediaPlayerProxy;

final class PlaybackSessionController$14$$Lambda$1 implements Runnable {
   private final PlaybackSessionController$14 controller;
   private final MediaPlayerProxy.SeekListener listener;
   private final int token;
   private final MediaPlayerProxy proxy;
   private final int position;

   /**
    * Each field is final and set only here, so every call to run() replays the same values that
    * were captured at creation.
    */
   private PlaybackSessionController$14$$Lambda$1(PlaybackSessionController$14 o, MediaPlayerProxy.SeekListener listener, int token, MediaPlayerProxy proxy, int position) {
      this.controller = o;
      this.listener = listener;
      this.token = token;
      this.proxy = proxy;
      this.position = position;
   }

   public static Runnable lambdaFactory$(PlaybackSessionController$14 o, MediaPlayerProxy.SeekListener listener, int token, MediaPlayerProxy proxy, int position) {
      return new PlaybackSessionController$14$$Lambda$1(o, listener, token, proxy, position);
   }

   @Override
   public void run() {
      PlaybackSessionController$14._lambda$onSeekStart$0(this.controller, this.listener, this.token, this.proxy, this.position);
   }
}
