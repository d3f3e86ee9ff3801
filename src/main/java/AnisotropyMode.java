/** How a profile treats anisotropy: not at all (Normal), or taking the fast or the slow direction. */
public enum AnisotropyMode {
    Normal,
    AnisotropicFast,
    AnisotropicSlow
}
