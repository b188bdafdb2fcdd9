/* Stand-in for the client-core library's DataNode: holds the text of a server answer. */
package com.client.core;

public class DataNode {

    private final String text;

    public DataNode(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
