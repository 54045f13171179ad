/*
 * Holds one fatwa's title, question and answer text, with no logic.
 */
package om.gov.mara.omanical;

public class FatwaData
{
    String question,fatwa,title;
    public FatwaData(String title,String question,String fatwa)
    {
        this.title=title;
        this.question=question;
        this.fatwa=fatwa;
    }
}
