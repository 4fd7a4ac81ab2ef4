// Stand-in for WMRouter's method.Function (obfuscated as i.l): the marker type of the Func interfaces.
package com.sankuai.waimai.router.i;

public interface l {
}
