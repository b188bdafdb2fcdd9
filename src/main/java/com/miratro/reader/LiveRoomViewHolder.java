/*
 * Holds the text and image views of one live room row, with no behaviour of its own.
 */
package com.miratro.reader;

import android.widget.ImageView;
import android.widget.TextView;

public class LiveRoomViewHolder {
	TextView liveroomAddr;
	TextView liveroomDesc;
	ImageView picture1;
	ImageView picture2;
	ImageView picture3;
	TextView backTime;

	TextView personNum;
	TextView tipNum;
	TextView userTitle;
	ImageView userIcon;
}
