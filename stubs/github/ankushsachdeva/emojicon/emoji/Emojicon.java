// Stand-in for the emojicon library (github.ankushsachdeva.emojicon), which no registry serves: one emoji.
package github.ankushsachdeva.emojicon.emoji;

public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
