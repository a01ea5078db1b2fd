// Stand-in for the emojicon library (github.ankushsachdeva.emojicon), which no registry serves: an EditText; the
// platform draws emoji characters itself.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
