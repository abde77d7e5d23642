/*
 * Serializable data holder for one grammar topic, carrying an id, a title, content, an mp3 string
 * and the list of Excise exercises, and passed to GrammarTrain as an intent extra. Because it
 * extends ErrorCode, it also carries whatever fields that class defines. The exercise list is
 * serialized along with it, so every Excise in it must itself be serializable or putting the
 * Grammar into an intent fails.
 */
package net.talmetra.grammar.model;

import com.talmetra.scanner.model.ErrorCode;

import java.io.Serializable;
import java.util.List;

public class Grammar  extends ErrorCode implements Serializable{

	/**
	 * Fixed at 1; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
    private String gTitle;
    private String gContent;
    private String gMp3;
    /**
     * Stays null when built with the no-argument constructor until setExcise is called, and
     * getExcise then returns null.
     */
    private List<Excise> excise;
    
    
    public Grammar()
    {
        
    }

    public Grammar(int id, String gTitle, String gContent, String gMp3,
            List<Excise> excise)
    {
        this.id = id;
        this.gTitle = gTitle;
        this.gContent = gContent;
        this.gMp3 = gMp3;
        this.excise = excise;
    }


    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public String getgTitle()
    {
        return gTitle;
    }
    
    public void setgTitle(String gTitle)
    {
        this.gTitle = gTitle;
    }
    
    public String getgContent()
    {
        return gContent;
    }
    
    public void setgContent(String gContent)
    {
        this.gContent = gContent;
    }
    
    public String getgMp3()
    {
        return gMp3;
    }
    
    public void setgMp3(String gMp3)
    {
        this.gMp3 = gMp3;
    }
    
    public List<Excise> getExcise()
    {
        return excise;
    }
    
    public void setExcise(List<Excise> excise)
    {
        this.excise = excise;
    }

    @Override
    public String toString()
    {
        return "Grammar [id=" + id + ", gTitle=" + gTitle + ", gContent="
                + gContent + ", gMp3=" + gMp3 + ", excise=" + excise + "]";
    }
    
    
    
}
