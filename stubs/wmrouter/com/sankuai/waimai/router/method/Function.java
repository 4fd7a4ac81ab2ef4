// Stand-in for WMRouter's method.Function: the marker type of the Func interfaces.
package com.sankuai.waimai.router.method;

public interface Function {
}
