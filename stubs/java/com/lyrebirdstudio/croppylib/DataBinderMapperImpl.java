/* Stand-in for the Croppy library's generated data-binding mapper (not served); like the aspect-ratio one, it has no binding layouts. */
package com.lyrebirdstudio.croppylib;

public class DataBinderMapperImpl extends com.lyrebirdstudio.aspectratiorecyclerviewlib.DataBinderMapperImpl {
}
