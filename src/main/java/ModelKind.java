/** The kind of velocity model a model setup makes, with the guard value loopFlag that stays 0. */
public enum ModelKind {
    Layered, Eikonal3D, FWI3D;

    public static int loopFlag;
}
