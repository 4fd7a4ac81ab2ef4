// Stand-in for ConvenientBanner's page click listener (R8 name c.b): a(position) = a page was tapped.
package com.bigkoo.convenientbanner.c;

public interface b {
    void a(int position);
}
