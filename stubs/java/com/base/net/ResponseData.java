/* Stand-in for the base-net library's ResponseData: the body text of one HTTP response. */
package com.base.net;

import com.client.core.DataNode;

public class ResponseData extends DataNode {

    public ResponseData(String body) {
        super(body);
    }
}
