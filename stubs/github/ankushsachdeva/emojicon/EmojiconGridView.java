// Stand-in for the emojicon library (github.ankushsachdeva.emojicon), which no registry serves: a grid of the
// Unicode emoticons U+1F600..U+1F637; a tap reports the emoji to the listener.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

/**
 * A seven-column grid of 56 emoji, each drawn as 26sp centred text; a tap reaches the
 * package-private listener field only when it is set.
 */
public class EmojiconGridView extends GridView {
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    OnEmojiconClickedListener listener;

    EmojiconGridView(Context context) {
        super(context);
        final ArrayAdapter<Emojicon> adapter = new ArrayAdapter<Emojicon>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) convertView;
                if (view == null) {
                    view = new TextView(getContext());
                    view.setGravity(Gravity.CENTER);
                    view.setTextSize(26);
                }
                view.setText(getItem(position).getEmoji());
                return view;
            }
        };
        for (int codePoint = 0x1F600; codePoint <= 0x1F637; codePoint++) {
            adapter.add(new Emojicon(new String(Character.toChars(codePoint))));
        }
        setNumColumns(7);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiconClicked(adapter.getItem(position));
                }
            }
        });
    }
}
