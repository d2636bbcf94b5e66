package com.google.android.gms.games.a;

import com.google.android.gms.common.internal.bj;

public final class d
{
  public final String b;
  public final boolean d;
  public final long a;
  public final String c;
  
  public d(long rawScore, String formattedScore, String scoreTag, boolean newBest)
  {
    this.a = rawScore;
    this.b = formattedScore;
    this.c = scoreTag;
    this.d = newBest;
  }
  
  @Override
  public String toString()
  {
    return bj.a(this).a("RawScore", this.a).a("FormattedScore", this.b).a("ScoreTag", this.c).a("NewBest", this.d).toString();
  }
}
