package de.ixrenia.saisonkalender.domain;

/**
 * One question of FAQ.plist with its HTML answer. The FAQ list shows toString, the question.
 */
public class FAQEntry {

    private String question;
    private String answer;

    @Override
    public String toString() {
        return this.getQuestion();
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
