package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the support library's shrunk notification builder, which no registry serves:
 * each call hands on to the platform's Notification.Builder.
 */
public class aa {
  public static class c extends Notification.Builder {
    public c(Context context, String channelId) {
      super(context, channelId);
    }

    public c a(int icon) {
      setSmallIcon(icon);
      return this;
    }

    public c a(CharSequence title) {
      setContentTitle(title);
      return this;
    }

    public c b(CharSequence text) {
      setContentText(text);
      return this;
    }

    public c c(int priority) {
      setPriority(priority);
      return this;
    }

    public c a(PendingIntent intent) {
      setContentIntent(intent);
      return this;
    }

    public c b(int defaults) {
      setDefaults(defaults);
      return this;
    }

    public c a(boolean autoCancel) {
      setAutoCancel(autoCancel);
      return this;
    }

    public Notification a() {
      return build();
    }
  }
}
