/*
 * Keeps an editable text field in step with a list of DynamicTagBean tags, each shown in the text
 * as "#name#" in the theme color. append adds a tag to both the list and the text. The text
 * watcher then recolors every "#name#" it can match whenever the text length changes. The key
 * listener makes a delete keypress inside or just after a tag remove the whole tag at once.
 * mListTag is the shared state: the span rebuilding, onKey and deleteTag only search the text for
 * names already in that list, so hand-typed "#...#" text for an unlisted name gets no color and is
 * not removed as a unit.
 */
package com.dy.sport.brand.view.dynamic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cc.sdkutil.control.util.CCToastUtil;

import com.dy.sport.brand.R;
import com.dy.sport.brand.dynamic.bean.DynamicTagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagEditText extends EditText {

    private Context mContext;
    /**
     * Tags in the order they were added. getTags and getListTags read from it, and the span and
     * delete logic search the text for each entry's "#name#".
     */
    private List<DynamicTagBean> mListTag;
    /**
     * Told about tags removed with the delete key; deleteTag does not call it.
     */
    private OnDeleteTagListener mDeleteListener;

    public TagEditText(Context context) {
        super(context);
        mContext = context;
        mListTag = new ArrayList<>();
        setOnKeyListener(onKeyListener);
        addTextChangedListener(mTextWatcher);
    }


    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mListTag = new ArrayList<>();
        setOnKeyListener(onKeyListener);
        addTextChangedListener(mTextWatcher);
    }

    public TagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mListTag = new ArrayList<>();
        setOnKeyListener(onKeyListener);
        addTextChangedListener(mTextWatcher);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TagEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mListTag = new ArrayList<>();
        setOnKeyListener(onKeyListener);
        addTextChangedListener(mTextWatcher);
    }

    /**
     * Replaces the whole text with the bare tag name, without '#' markers, colored with
     * dynamic_tag_color. The tag is added to the list with no duplicate check, and tags already in
     * the list stay there.
     */
    public void setText(DynamicTagBean tag) {

        mListTag.add(tag);
        SpannableString ss = new SpannableString(tag.getTagName());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.dynamic_tag_color));//设置前景色
        ss.setSpan(colorSpan, 0, tag.getTagName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        super.setText(ss);

    }

    /**
     * Refuses a tag whose name is already in the list and shows a toast with that name, so append
     * never adds a name twice.
     */
    public void append(DynamicTagBean tag) {
        for (int i = 0; i < mListTag.size(); i++) {
            if (tag.getTagName().equals(mListTag.get(i).getTagName())) {
                CCToastUtil.showShort(mContext, getResources().getString(R.string.dynamic_tag_exits) + tag.getTagName());
                return;
            }
        }
        mListTag.add(tag);
        // The '#' markers are what the span rebuilding and the delete handling search for. The
        // length change from appending this makes the text watcher rebuild the colors for the
        // whole text.
        SpannableString ss = new SpannableString("#" + tag.getTagName() + "#");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));//设置前景色
        ss.setSpan(colorSpan, 0, tag.getTagName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        super.append(ss);
        // A trailing space separates the tag from whatever is typed next.
        super.append(" ");
        // Moves the caret to the end so typing continues after the new tag.
        setSelection(getText().toString().length());
    }

    /**
     * 获取该编辑文本域下所有标签
     *
     * @return 保存的格式为 id,id,id,id......id
     */
    public String getTags() {

        String result = "";
        for (int i = 0; i < mListTag.size(); i++) {
            result += mListTag.get(i).getTagId() + ",";
        }
        // Strips the trailing comma: ids 7 and 12 build "7,12," and return "7,12". With no tags
        // the result stays an empty string.
        if (result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change which tags this view
     * matches, deletes and reports.
     */
    public List<DynamicTagBean> getListTags() {
        return mListTag;
    }

    /**
     * Text lengths before and after each edit. Comparing them lets the watcher skip edits that
     * keep the length, and that includes its own setText call below, whose rebuilt text has the
     * same length, so the rebuild does not run again on its own output.
     */
    private int mBeforeLength = 0;
    private int mAfterLength = 0;

    /**
     * 监听文本域内容改变得接口
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mAfterLength = s.length();

            if (mBeforeLength != mAfterLength) {
                // Rebuilds the text from its plain characters, with fresh theme-colored spans for
                // every listed tag found.
                TagEditText.this.setText(getSpannableString(Editable.Factory.getInstance().newEditable(s)));
                // setText leaves the caret at the start, so move it back to where the edit ended.
                TagEditText.this.setSelection(start + count);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mBeforeLength = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 监听键盘对文字的删除操作
     */
    private View.OnKeyListener onKeyListener = new OnKeyListener() {


        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Handles only the down event of the delete key. Returning true consumes it, so the
            // normal delete does not also remove a character after the tag has been cut.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                int startSelection = TagEditText.this.getSelectionStart();
                int fixIndex = 0;
                // Looks for each listed tag in list order, each search starting at the previous
                // tag's position. If the caret is in (start, start + length], that is inside the
                // tag past its first character or right after it, the whole tag is cut. Example:
                // in "#run# hi" with the caret at 5, "#run#" starts at 0 and 5 lies in (0, 5], so
                // the text becomes " hi" and the caret goes to 0.
                for (int i = 0; i < mListTag.size(); i++) {
                    String tag = "#" + mListTag.get(i).getTagName() + "#";
                    fixIndex = getText().toString().indexOf(tag, fixIndex);
                    if (fixIndex != -1) {
                        //startSelection在之前计算得tag中间或者后面
                        if (startSelection > fixIndex && startSelection <= (fixIndex + tag.length())) {
                            String text = TagEditText.this.getText().toString();
                            String result = text.substring(0, fixIndex) + text.substring(fixIndex + tag.length());
                            getText().clear();
                            TagEditText.this.append(getSpannableString(Editable.Factory.getInstance().newEditable(result)));
                            // The listener is called with no null check, so setOnDeleteListener
                            // must have been given a listener before a tag can be deleted with the
                            // key.
                            mDeleteListener.onDelete(mListTag.get(i));
                            // The list entry is removed only after the listener runs, so the
                            // listener is called while the tag is still in the list.
                            mListTag.remove(i);
                            TagEditText.this.setSelection(fixIndex);
                            requestFocus();
                            return true;
                        }
                    } else {
                        // A tag that is not found leaves the search start at -1, and adding the
                        // name length moves the next tag's search start to that length minus one.
                        fixIndex += mListTag.get(i).getTagName().length();
                    }
                }
            }

            return false;
        }
    };

    public void setOnDeleteListener(OnDeleteTagListener deleteTagListener) {
        // A null listener is ignored, and any listener set earlier is kept.
        if (deleteTagListener != null) {
            this.mDeleteListener = deleteTagListener;
        }
    }

    /**
     * 删除tag
     */
    public void deleteTag(DynamicTagBean bean) {
        deleteTag(bean.getTagName());
    }

    /**
     * 根据名称删除tag
     *
     * @param tagName 不带'#'得tag名称
     */
    public void deleteTag(String tagName) {
        //必须保证该tag存在,否则不动作
        if (!(getText() + "").contains("#" + tagName + "#")) {
            return;
        }
        // Only the first occurrence of "#name#" is cut; the + 2 counts the two '#' markers.
        int index = (getText() + "").indexOf("#" + tagName + "#");
        int endIndex = (index + tagName.length() + 2);

        //前后切割
        if (getText().length() < endIndex) {
            return;
        }
        String text = getText().toString();
        String result = text.substring(0, index) + text.substring(endIndex);
        // Clearing and re-appending rebuilds the spans. Unlike the delete key path, the delete
        // listener is not told.
        getText().clear();
        append(getSpannableString(Editable.Factory.getInstance().newEditable(result)));

        // Removes only the first list entry with that name.
        for (int i = 0; i < mListTag.size(); i++) {
            if (mListTag.get(i).getTagName().equals(tagName)) {
                mListTag.remove(mListTag.get(i));
                return;
            }
        }
    }

    /**
     * 将文本转化为SpannableString
     */
    private Editable getSpannableString(Editable edt) {
        int fixIndex = 0;
        List<Integer> indexList = new ArrayList<Integer>();
        String input = edt.toString();
        String tagName = "";
        Map<Integer, Object> map = new HashMap<Integer, Object>();
        // Searches for each listed tag in list order, starting where the previous tag was found,
        // and records its start in indexList and map. When a tag is missing the start becomes -1,
        // which String.indexOf treats as 0, so the next search begins at the start of the text.
        for (int i = 0; i < mListTag.size(); i++) {
            tagName = "#" + mListTag.get(i).getTagName() + "#";
            fixIndex = input.indexOf(tagName, fixIndex);
            if (fixIndex != -1) {
                indexList.add(fixIndex);
                map.put(fixIndex, mListTag.get(i));
            }
        }
        SpannableString ss = new SpannableString(input);
        if (indexList == null || indexList.size() == 0) {
            return Editable.Factory.getInstance().newEditable(ss);
        }
        for (int i = 0; i < indexList.size(); i++) {
            int startIndex = indexList.get(i);
            if (map.get(indexList.get(i)) == null) {
                continue;
            }
            Object tempObject = map.get(indexList.get(i));
            if (tempObject instanceof DynamicTagBean) {
                DynamicTagBean topic = (DynamicTagBean) tempObject;
                // The span covers "#name#", which is the name length plus the two markers; for
                // example "#run#" found at 3 spans 3 to 8.
                int endIndex = startIndex + topic.getTagName().length() + 2;
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));//设置前景色
                ss.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return Editable.Factory.getInstance().newEditable(ss);
    }


    public interface OnDeleteTagListener {
        public void onDelete(DynamicTagBean bean);
    }
}
