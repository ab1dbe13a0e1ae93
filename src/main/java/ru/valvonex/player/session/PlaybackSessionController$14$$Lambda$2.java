/*
 * Wraps the outer PlaybackSessionController$14 instance, a seek listener and a proxy in a
 * Runnable. Its run() forwards them to PlaybackSessionController$14._lambda$onSeekComplete$1.
 */
package ru.valvonex.player.session;

import ru.valvonex.player.adapter.MediaPlayerProxy;

final class PlaybackSessionController$14$$Lambda$2 implements Runnable {
   private final PlaybackSessionController$14 controller;
   private final MediaPlayerProxy.SeekListener listener;
   private final MediaPlayerProxy proxy;

   private PlaybackSessionController$14$$Lambda$2(PlaybackSessionController$14 o, MediaPlayerProxy.SeekListener listener, MediaPlayerProxy proxy) {
      this.controller = o;
      this.listener = listener;
      this.proxy = proxy;
   }

   /**
    * Unlike the seek-start Runnable, this captures no token or position, so the completion step
    * gets only the outer instance, listener and proxy.
    */
   public static Runnable lambdaFactory$(PlaybackSessionController$14 o, MediaPlayerProxy.SeekListener listener, MediaPlayerProxy proxy) {
      return new PlaybackSessionController$14$$Lambda$2(o, listener, proxy);
   }

   @Override
   public void run() {
      PlaybackSessionController$14._lambda$onSeekComplete$1(this.controller, this.listener, this.proxy);
   }
}
