package com.google.android.gms.plus;

import com.google.android.gms.common.api.n;
import com.google.android.gms.internal.zzlx;

public abstract class i
  extends zzlx.zza
{
  public i(n apiClient)
  {
    super(f.a, apiClient);
  }
}
