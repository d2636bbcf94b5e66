package com.google.android.gms.plus.a.b;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.plus.internal.model.people.PersonEntity;
import com.google.android.gms.plus.internal.model.people.l;

public final class k
  extends com.google.android.gms.common.data.a
{
  private final com.google.android.gms.common.data.j b;
  
  public k(DataHolder holder)
  {
    super(holder);
    if ((holder.f() != null) && (holder.f().getBoolean("com.google.android.gms.plus.IsSafeParcelable", false))) {
      this.b = new com.google.android.gms.common.data.j(holder, PersonEntity.CREATOR);
    } else {
      this.b = null;
    }
  }
  
  @Override
  public Object a(int position)
  {
    return b(position);
  }
  
  public a b(int position)
  {
    if (this.b != null) {
      return (a)this.b.b(position);
    }
    return new l(this.a, position);
  }
}
