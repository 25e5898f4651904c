/*
 * Holds seven int status codes that track progress through a multi-step application and its
 * separate checks. Each code has plain accessors, and no logic here links one code to another.
 */
package com.draraVex.chat.model.settings;

public class BeAnchorStatusBean {

    /**
     * An unset field reads 0, which lies outside the listed codes 1 to 7.
     */
    private int apply_status;    //1=未提交资料，2未上传视频, 3未上传照片, 4未完成考试, 5申请待审核 6申请已拒绝 7未加载

    /**
     * The unset default of 0 is the same as the first listed state, so an absent value can't be
     * told apart from that state.
     */
    private int finish_status;  //申请状态  0，审核中 3-提交
    private int agree_protocol;
    private int anchor_status;  // 0，人工审核中3，审核成功   1，等待考试

    /**
     * Uses -1 as a third state, so a check such as != 0 would treat the not-opened state the same
     * as passed.
     */
    private int camera_status;  // 0未通过 1通过 -1未开
    private int photo_status;   // 0未通过 1通过  -1未开
    private int skill_status;   // 0未通过 1通过  -1未开

    public int getCamera_status() {
        return camera_status;
    }

    public void setCamera_status(int camera_status) {
        this.camera_status = camera_status;
    }

    public int getAnchor_status() {
        return anchor_status;
    }

    public void setAnchor_status(int anchor_status) {
        this.anchor_status = anchor_status;
    }

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public int getAgree_protocol() {
        return agree_protocol;
    }

    public void setAgree_protocol(int agree_protocol) {
        this.agree_protocol = agree_protocol;
    }

    public int getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(int finish_status) {
        this.finish_status = finish_status;
    }

    public int getPhoto_status() {
        return photo_status;
    }

    public void setPhoto_status(int photo_status) {
        this.photo_status = photo_status;
    }

    public int getSkill_status() {
        return skill_status;
    }

    public void setSkill_status(int skill_status) {
        this.skill_status = skill_status;
    }
}
