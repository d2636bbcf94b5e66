package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.internal.v;
import com.google.android.gms.internal.zzoa;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.PlusSession;

final class g
  extends com.google.android.gms.common.api.g
{
  public com.google.android.gms.plus.internal.h a(Context context, Looper looper, v settings, h options, q connectionCallbacks, r connectionFailedListener)
  {
    if (options == null) {
      options = new h();
    }
    for (;;)
    {
      return new com.google.android.gms.plus.internal.h(context, looper, settings, new PlusSession(settings.c().name, zzoa.zzc(settings.f()), (String[])options.b.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()), connectionCallbacks, connectionFailedListener);
    }
  }
  
  @Override
  public int getPriority()
  {
    return 2;
  }
  
  @Override
  public com.google.android.gms.common.api.h zza(Context context, Looper looper, v settings, Object options, q connectionCallbacks, r connectionFailedListener)
  {
    return a(context, looper, settings, (h)options, connectionCallbacks, connectionFailedListener);
  }
}
