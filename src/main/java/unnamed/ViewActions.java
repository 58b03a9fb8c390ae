/*
 * Builder with four methods. Each first calls ensureMutable and then forwards to the matching
 * ActionMessage operation. The held message must therefore be an ActionMessage, or the cast
 * throws.
 */
package unnamed;

public final class ViewActions extends ProtoLiteBuilder {
    public final void runFirstAction() {
        ensureMutable();
        ((ActionMessage) this.message).performFirstAction();
    }

    public final void runSecondAction() {
        ensureMutable();
        ((ActionMessage) this.message).performSecondAction();
    }

    public final void runThirdAction() {
        ensureMutable();
        ((ActionMessage) this.message).performThirdAction();
    }

    public final void runFourthAction() {
        ensureMutable();
        ((ActionMessage) this.message).performFourthAction();
    }

    public ViewActions(ProtoLiteMessage parent) {
        super(parent);
    }
}
