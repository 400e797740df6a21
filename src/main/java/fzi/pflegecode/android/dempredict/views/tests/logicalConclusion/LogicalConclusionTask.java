/*
 * Holds one test item: an id, three story image resource ids, three answer image resource ids and
 * the right answer. All values are set once in the constructor and read through getters only,
 * since there are no setters.
 */
package fzi.pflegecode.android.dempredict.views.tests.logicalConclusion;

public class LogicalConclusionTask {

    /**
     * The presenter never reads the id; it only uses the image ids to fill the screen.
     */
    private int id;
    private int story1ImageResId, story2ImageResId, story3ImageResId;
    private int answerAImageResId, answerBImageResId, answerCImageResId;
    /**
     * Stored as a String; the fragment passes letters "A", "B" and "C" to the test through
     * confirmAnswer.
     */
    private String rightAnswer;

    /**
     * All six image ids are ints in the order story 1–3, then answer A–C, so swapped arguments
     * still compile and only show up as wrong images.
     */
    public LogicalConclusionTask(int id, int story1ImageResId, int story2ImageResId, int story3ImageResId, int answerAImageResId, int answerBImageResId, int answerCImageResId, String rightAnswer) {
        this.id = id;
        this.story1ImageResId = story1ImageResId;
        this.story2ImageResId = story2ImageResId;
        this.story3ImageResId = story3ImageResId;
        this.answerAImageResId = answerAImageResId;
        this.answerBImageResId = answerBImageResId;
        this.answerCImageResId = answerCImageResId;
        this.rightAnswer = rightAnswer;
    }

    public int getId() {
        return id;
    }

    public int getStory1ImageResId() {
        return story1ImageResId;
    }

    public int getStory2ImageResId() {
        return story2ImageResId;
    }

    public int getStory3ImageResId() {
        return story3ImageResId;
    }

    public int getAnswerAImageResId() {
        return answerAImageResId;
    }

    public int getAnswerBImageResId() {
        return answerBImageResId;
    }

    public int getAnswerCImageResId() {
        return answerCImageResId;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }
}
