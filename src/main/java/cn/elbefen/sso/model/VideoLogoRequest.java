package cn.elbefen.sso.model;

/**
 * Empty body ({}) of getDoctorAgreementMaterialConfig.
 */
public class VideoLogoRequest {
}
