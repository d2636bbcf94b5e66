package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.RemoteException;

public final class g
  implements com.google.android.gms.games.a.a
{
  @Override
  public Intent a(com.google.android.gms.common.api.n apiClient)
  {
    return com.google.android.gms.games.c.a(apiClient).b();
  }
  
  @Override
  public void a(com.google.android.gms.common.api.n apiClient, String leaderboardId, long score)
  {
    a(apiClient, leaderboardId, score, null);
  }
  
  public void a(com.google.android.gms.common.api.n apiClient, String leaderboardId, long score, String scoreTag)
  {
    com.google.android.gms.games.internal.d client = com.google.android.gms.games.c.a(apiClient, false);
    if (client != null) {
      try
      {
        client.a(null, leaderboardId, score, scoreTag);
      }
      catch (RemoteException e)
      {
        com.google.android.gms.games.internal.j.a("LeaderboardsImpl", "service died");
      }
    }
  }
}
