/*
 * Base for sample entry boxes; holds the data reference index, default 1, that subclasses write at
 * offset 6.
 */
package app.mp4.entry;

public abstract class SampleEntry extends container.ContainerBox {
    protected int dataReferenceIndex = 1;

    protected SampleEntry(String type) {
        super(type);
    }

    public void setDataReferenceIndex(int dataReferenceIndex) {
        this.dataReferenceIndex = dataReferenceIndex;
    }
}
