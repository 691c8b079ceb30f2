/*
 * Plain holder for one IP camera's connection settings: name, codec, protocol, address, port,
 * channel, frame size, credentials and a stream index. It has no XML methods of its own and does
 * no checking in any setter.
 */
package it.velreria.vimar.lib.beans;

public class IPCameraDTO {

	/**
	 * Each constant's value is the matching field name followed by _tag, as name_tag for name.
	 */
	public static final String NAME_TAG = "name_tag";
	public static final String CAM_CODEC_TAG = "cam_codec_tag";
	public static final String NETWORK_PROTOCOL_TAG = "network_protocol_tag";
	public static final String IP_ADDRESS_TAG = "ip_address_tag";
	public static final String IP_PORT_TAG = "ip_port_tag";
	public static final String CHANNEL_TAG = "channel_tag";
	public static final String WIDTH_TAG = "width_tag";
	public static final String HEIGHT_TAG = "height_tag";
	public static final String USERNAME_TAG = "username_tag";
	public static final String PASSWORD_TAG = "password_tag";
	public static final String ELVOX_STREAM_INDEX_TAG = "elvox_stream_index_tag";

	private String name;
	private String cam_codec;
	private String network_protocol;
	private String ip_address;
	/**
	 * Port, width and height are kept as Strings, so no number or range check happens when they
	 * are set.
	 */
	private String ip_port;
	/**
	 * Defaults to -1 until setChannel is called, while the stream index defaults to 0 and the
	 * String fields to null.
	 */
	private int channel = -1;
	private String width;
	private String height;
	private String username;
	private String password;
	private int elvox_stream_index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Accessors use camel-case names such as getCamCodec while the fields keep underscores.
	 */
	public String getCamCodec() {
		return cam_codec;
	}

	public void setCamCodec(String cam_codec) {
		this.cam_codec = cam_codec;
	}

	public String getNetworkProtocol() {
		return network_protocol;
	}

	public void setNetworkProtocol(String network_protocol) {
		this.network_protocol = network_protocol;
	}

	public String getIpAddress() {
		return ip_address;
	}

	public void setIpAddress(String ip_address) {
		this.ip_address = ip_address;
	}

	public String getIpPort() {
		return ip_port;
	}

	public void setIpPort(String ip_port) {
		this.ip_port = ip_port;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getElvoxStreamIndex() {
		return elvox_stream_index;
	}

	public void setElvoxStreamIndex(int elvox_stream_index) {
		this.elvox_stream_index = elvox_stream_index;
	}

}
