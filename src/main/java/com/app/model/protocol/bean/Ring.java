/*
 * Holds an image link, the svga_url string and a viewer-count text as plain fields on top of
 * BaseProtocol. It has no logic beyond getters and setters.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Ring extends BaseProtocol {

	private String image_url;
	private String see_num_text;
	private String svga_url;

	public String getImage_url() {
		return image_url;
	}

	public String getSee_num_text() {
		return see_num_text;
	}

	public String getSvga_url() {
		return svga_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setSee_num_text(String see_num_text) {
		this.see_num_text = see_num_text;
	}

	public void setSvga_url(String svga_url) {
		this.svga_url = svga_url;
	}
}
