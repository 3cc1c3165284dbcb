package com.galvira.era.models.post;

/**
 * A post's title or content: WordPress gives the HTML under "rendered".
 */
public class Rendered {
    /**
     * Gson fills this from the JSON key "rendered" by field name.
     */
    private String rendered;

    public String getRendered() {
        return rendered;
    }

    public void setRendered(String rendered) {
        this.rendered = rendered;
    }
}
