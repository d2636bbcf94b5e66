package com.google.android.gms.games.a;

import com.google.android.gms.common.api.aa;
import com.google.android.gms.common.api.ab;

public abstract interface b
  extends aa, ab
{}
