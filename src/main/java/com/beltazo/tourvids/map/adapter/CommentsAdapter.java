/*
 * Adapts a list of MapItemParams comments to rows that show an avatar, a nickname, a time and the
 * text. getView recycles rows through a ViewHolder stored in the view's tag, and bind refills
 * every field for the given position. Comments not marked selected are shown as a reply: the reply
 * string, a clickable "@owner" name, then the title. Tapping that name reaches userListener
 * through UserSpan. SpanMovementMethod tracks the press on the name, so it is drawn in the pressed
 * colour and counts as a click only if released over the same span.
 */
package com.beltazo.tourvids.map.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.item.MapItemParams;
import com.beltazo.tourvids.network.RequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Formats with the default locale and time zone; the comment timestamp is read as milliseconds
     * since the epoch.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static interface CommentClickListener {
        public void onCommentClick(int position);
    }

    /**
     * UserSpan checks userListener for null, so leaving it unset makes name taps do nothing.
     */
    UserClickListener userListener;
    CommentClickListener clickListener;

    /**
     * Replaced by the constructor's list, which getCount and bind read directly, so changes to
     * that list show after notifyDataSetChanged.
     */
    private List<MapItemParams> comments = new ArrayList<>();
    private Context context;

    /**
     * Built from the application instance, not from the context passed in.
     */
    private LayoutInflater inflater = (LayoutInflater) VidgoApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    public CommentsAdapter(Context context, List<MapItemParams> comments) {
        this.context = context;
        this.comments = comments;
    }

    public void setUserListener(UserClickListener listener) {
        this.userListener = listener;
    }

    public void setCommentClickListener(CommentClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A newly inflated row gets its holder once; recycled rows reuse it, and only bind runs
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_media_comments_details_cell, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.bind(position);
        return convertView;
    }


    /**
     * Holds a row's views plus the position and comment last bound; the avatar and row click
     * listeners receive this holder.
     */
    class ViewHolder {
        MapItemParams comment;

        public LinearLayout detailLayout;
        public ImageView avatar;
        public TextView nicknameView;
        public TextView dateView;
        public TextView contentView;

        public int position;

        public ViewHolder(View view) {
            detailLayout = (LinearLayout) view.findViewById(R.id.media_comments_detail);
            avatar = (ImageView) view.findViewById(R.id.media_comments_head);
            nicknameView = (TextView) view.findViewById(R.id.media_comments_nickname);
            dateView = (TextView) view.findViewById(R.id.media_comments_date_time);
            contentView = (TextView) view.findViewById(R.id.activityMediaComments_comment);

            // Listeners are attached once per inflated row, not on each bind.
            avatar.setOnClickListener(new CommentAvatarClickListener(this, CommentsAdapter.this));
            detailLayout.setOnClickListener(new CommentRowClickListener(this, CommentsAdapter.this));
        }

        public void bind(int position) {
            this.position = position;
            comment = comments.get(position);
            // Without an avatar URL, a default head is chosen by gender: null or "1" gives the
            // male image, and any other value gives the female one.
            if (TextUtils.isEmpty(comment.getUser().getHeadImageUrl())) {
                String gender = comment.getUser().getGender();
                if (gender == null || gender.equals("1")) {
                    avatar.setImageResource(R.drawable.male_head_small);
                } else {
                    avatar.setImageResource(R.drawable.female_head_small);
                }
            } else {
                ImageLoader.getInstance().displayImage(comment.getUser().getHeadImageUrl(), avatar, RequestManager.getDisplayOptions());
            }
            nicknameView.setText(comment.getUser().getUserName());
            dateView.setText(DATE_FORMAT.format(new Date(comment.getTimestamp())));

            // Selected comments show only the title; all others are rendered as a reply to the
            // owner.
            if (comment.isSelected()) {
                contentView.setText(comment.getTitle());
            } else {
                // Cleared first because the rest is appended and the view may be recycled.
                contentView.setText("");
                contentView.append(context.getResources().getString(R.string.reply));
                String nickname = "@" + comment.getOwner().getUserName();
                SpannableString colorNickname = new SpannableString(nickname);
                // The span covers the whole "@name"; for example, a 5-letter name gives a span of
                // 6 characters starting at offset 0.
                colorNickname.setSpan(new UserSpan(comment.getOwner()), 0, colorNickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.setMovementMethod(SpanMovementMethod.getInstance());
                contentView.append(colorNickname);
                contentView.append(" ");
                contentView.append(comment.getTitle());
            }
        }

    }


    /**
     * Draws the owner's name in an accent colour, darker while pressed, and forwards clicks to
     * userListener.
     */
    private class UserSpan extends ClickableSpan {

        private int normalColor = Color.parseColor("#fe7e68");
        private int pressedColor = Color.parseColor("#b15748");

        private RecommendUser user;
        private boolean pressed;

        public UserSpan(RecommendUser user) {
            this.user = user;
        }

        /**
         * Read by updateDrawState the next time the text is drawn.
         */
        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        @Override
        public void onClick(View widget) {
            if (CommentsAdapter.this.userListener != null) {
                CommentsAdapter.this.userListener.onUserClick(user);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(pressed ? pressedColor : normalColor);
            // Colour alone marks the name, so the default link underline is turned off.
            ds.setUnderlineText(false);
        }

    }


    private static class SpanMovementMethod extends LinkMovementMethod {

        /**
         * One lazily created instance is shared by all rows, and so is its pressedSpan.
         */
        private static SpanMovementMethod instance;
        private UserSpan pressedSpan;

        public static MovementMethod getInstance() {
            if (instance == null) {
                instance = new SpanMovementMethod();
            }
            return instance;
        }

        /**
         * Maps the touch point to a text offset. Padding is removed and scroll added; for example,
         * x 50 with left padding 10 and no scroll gives 40. The layout then finds the line and the
         * character, and the first UserSpan at that offset is returned, or null.
         */
        private UserSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x = x - widget.getTotalPaddingLeft();
            y = y - widget.getTotalPaddingTop();
            x = x + widget.getScrollX();
            y = y + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            UserSpan[] link = buffer.getSpans(off, off, UserSpan.class);
            UserSpan span = null;
            if (link.length > 0) {
                span = link[0];
            }
            return span;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Pressing a span marks it pressed and selects its range so it is redrawn in the
            // pressed colour.
            if (action == MotionEvent.ACTION_DOWN) {
                pressedSpan = findSpan(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Sliding off the pressed span cancels the press; sliding back does not press it
                // again.
                UserSpan span = findSpan(widget, buffer, event);
                if (pressedSpan != null && span != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                // Up, cancel and other actions end the press; only a press still held is passed to
                // LinkMovementMethod, which on ACTION_UP calls onClick of the span under the
                // finger.
                if (pressedSpan != null) {
                    pressedSpan.setPressed(false);
                    super.onTouchEvent(widget, buffer, event);
                }
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            // Every event is reported as handled.
            return true;
        }
    }


    @Override
    public void onClick(View v) {
    }

}
