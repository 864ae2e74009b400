package com.zhihu.matisse.filter;

// Stand-in for Matisse's Filter (com.zhihu.matisse). The app's filters accept every item; with the
// system picker doing the choosing (see SelectionCreator) they are kept but never asked.

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    protected abstract Set<MimeType> constraintTypes();

    public abstract IncapableCause filter(Context context, Item item);
}
