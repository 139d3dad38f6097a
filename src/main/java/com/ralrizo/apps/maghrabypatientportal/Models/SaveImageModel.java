/*
 * Groups a VMR with an image, given both as a boxed byte array and as Base64 text, plus a file
 * extension. The fields have no Gson annotations, so a plain Gson instance uses the field names
 * VMR, UserImage, UserImageBase64 and ImageExten as JSON keys.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

public class SaveImageModel {

    private String VMR;

    private Byte[] UserImage;

    private String UserImageBase64;

    private String ImageExten;

    public String getVMR() {
        return VMR;
    }

    public void setVMR(String VMR) {
        this.VMR = VMR;
    }

    public String getImageExten() {
        return ImageExten;
    }

    public void setImageExten(String imageExten) {
        ImageExten = imageExten;
    }

    public Byte[] getUserImage() {
        return UserImage;
    }

    public void setUserImage(Byte[] userImage) {
        UserImage = userImage;
    }

    public String getUserImageBase64() {
        return UserImageBase64;
    }

    public void setUserImageBase64(String userImageBase64) {
        UserImageBase64 = userImageBase64;
    }
}
