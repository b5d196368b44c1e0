/*
 * Shows read-only text in which each "#name#" of a tag given through setTagList is colored and
 * clickable, and a click opens TagDynamicActivity for that tag. setTagList must be called before
 * setText(String), because the spans are built from the list at that moment. With an empty list
 * the text is set plain.
 */
package com.dy.sport.brand.view.dynamic;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dy.sport.brand.R;
import com.dy.sport.brand.dynamic.activity.TagDynamicActivity;
import com.dy.sport.brand.dynamic.bean.DynamicTagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagTextView extends TextView {

    private Context mContext;
    /**
     * A copy of the caller's list, filled by setTagList; passing null empties it.
     */
    private List<DynamicTagBean> mListTag;

    public TagTextView(Context context) {
        super(context);
        init(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // LinkMovementMethod passes touches on to the clickable spans; without it a tap on a tag
        // does nothing.
        setMovementMethod(LinkMovementMethod.getInstance());
        mListTag = new ArrayList<>();
    }

    public void setTagList(List<DynamicTagBean> list) {
        mListTag.clear();
        if (list != null) {
            mListTag.addAll(list);
        }
    }

    /**
     * Only calls with a String argument land here. setText with any other CharSequence goes to
     * TextView and gets no spans.
     */
    public void setText(String text) {
        if (mListTag.size() > 0) {
            super.setText(getClickableSpan(text));
        } else {
            super.setText(text);
        }
    }

    private SpannableString getClickableSpan(String input) {
        return getSpannableString(input);
    }

    /**
     * 将文本转化为SpannableString
     */
    private SpannableString getSpannableString(String input) {
        int fixIndex = 0;
        List<Integer> indexList = new ArrayList<>();
        String tagName = "";
        Map<Integer, Object> map = new HashMap<>();
        // Each listed tag is searched from the start of the text, because the search start is
        // reset to 0 after every match. Each tag therefore gets spans on its first occurrence; for
        // example, tag "run" in "Go #run# now" starts at 3.
        for (int i = 0; i < mListTag.size(); i++) {
            tagName = "#" + mListTag.get(i).getTagName() + "#";
            fixIndex = input.indexOf(tagName, fixIndex);
            if (fixIndex != -1) {
                indexList.add(fixIndex);
                map.put(fixIndex, mListTag.get(i));
                fixIndex = 0;
            }
        }
        SpannableString ss = new SpannableString(input);
        if (indexList == null || indexList.size() == 0) {
            return ss;
        }
        for (int i = 0; i < indexList.size(); i++) {
            int startIndex = indexList.get(i);
            if (map.get(indexList.get(i)) == null) {
                continue;
            }
            Object tempObject = map.get(indexList.get(i));
            if (tempObject instanceof DynamicTagBean) {
                DynamicTagBean topic = (DynamicTagBean) tempObject;
                int endIndex = startIndex + topic.getTagName().length() + 2;
                // The clickable and color spans cover the same range, the start plus name length
                // plus two for the markers, which is 3 to 8 in that example.
                ss.setSpan(new TagClickable(topic), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));//设置前景色
                ss.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    class TagClickable extends NoUnderLineClickSpan implements View.OnClickListener {

        private DynamicTagBean tag;

        public TagClickable(DynamicTagBean tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(mContext, TagDynamicActivity.class);
            // The whole bean goes into the "tag" extra, so DynamicTagBean must be Parcelable or
            // Serializable. The activity is started from the context the view was built with.
            intent.putExtra("tag", tag);
            mContext.startActivity(intent);
        }
    }
}
