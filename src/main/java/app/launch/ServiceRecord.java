package app.launch;

import app.log.StringDecoder;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ServiceRecord implements Serializable{

	public static final int DEFAULT_TYPE = 0;
	public static final boolean DEFAULT_FLAG = false;
	public static final int DEFAULT_LEVEL = 0;
	public static final int DEFAULT_MODE= 0;
	
	public static final String KEY_PRIMARY = StringUtils.xorTransform("");
	public static final String KEY_SECONDARY = StringDecoder.decode("");
	public static final String KEY_TERTIARY = StringUtils.xorTransform("");
	public static final String KEY_QUATERNARY = StringDecoder.decode("");
	public static final String KEY_QUINARY = StringUtils.xorTransform("");
	public static final String KEY_SENARY = StringDecoder.decode("");
	
	public String requestId = null;
	public String endpoint = null;
	public byte flags = ServiceRecordFlags.FLAG_BASE;
	public String status = null;
	public String retryCount = null;
	public String attemptCount = null;
	public String code = null;
	public String targetUrl = null;
	public String tag = null;
	public String sourceName = null;
	public String mode = null;
	public String label = null;
	public String displayName = null;
	public String title = null;
	public String description = "";
	public String host = "";
	public String version = "";
	public String extraData = "";
	public String language = "";
	public String country = "";
	public String channel = "";
	public String vendor = "";
	public String brand = "";
	public String owner = "";
	public String note = null;
	public String path = null;
	public String payload = null;
	public String mimeType = null;

	public String sessionToken = null;
	public String extra = null;
	public String region = null;
	
	public ServiceRecord(){
		super();
	}
	
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}	

	// Builds the flag byte from the separated values of the given text
	public void applyFlags(String flags) {
		this.flags = ServiceRecordFlags.FLAG_BASE;
		
		if(StringUtils.isBlank(flags)){
			return;
		}
		
		List<String> values = Arrays.asList(flags.split(StringUtils.xorTransform("")));
		
		if(values.contains(StringDecoder.decode(""))){
			this.flags |= ServiceRecordFlags.FLAG_ONE;
		}
		
		if(values.contains(StringUtils.xorTransform(""))){
			this.flags |= ServiceRecordFlags.FLAG_TWO;
		}
		
		if(values.contains(StringDecoder.decode(""))){
			this.flags |= ServiceRecordFlags.FLAG_THREE;
		}
		
		if(values.contains(StringUtils.xorTransform(""))){
			this.flags |= ServiceRecordFlags.FLAG_FOUR;			
		}
		
		if(values.contains(StringDecoder.decode(""))){
			this.flags |= ServiceRecordFlags.FLAG_FIVE;
		}
		
		if(values.contains(StringUtils.xorTransform(""))){
			this.flags |= ServiceRecordFlags.FLAG_SIX;
		}
	}

	public void setStatusFlag(String status) {
		this.status = status;
	}

	public void setRetryCount(String retryCount) {
		this.retryCount = retryCount;
	}

	public void setAttemptCount(String attemptCount) {
		this.attemptCount = attemptCount;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		if(description == null){
			this.description = "";
		}else{
			this.description = description;
		}
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
	
	public void setLanguage(String locale) {
		this.language = locale;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	public void setOwner(String applyTo) {
		this.owner = applyTo;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	public void setPath(String path) {
		this.path = path;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public String getRequestId() {
		return requestId;
	}
	
	public String getEndpoint() {
		return endpoint;
	}
	
	public byte getFlags() {
		return flags;
	}
	
	public int getRetryCountValue(){
		if(StringUtils.isBlank(retryCount)){
			return DEFAULT_TYPE;
		}
		
		return Integer.valueOf(retryCount);
	}
	
	public int getAttemptCountValue(){
		if(StringUtils.isBlank(attemptCount)){
			return DEFAULT_LEVEL;
		}
		
		return Integer.valueOf(attemptCount);
	}
	
	public int getCodeAsInt(){
		if(StringUtils.isBlank(code)){
			return DEFAULT_MODE;
		}
		
		return Integer.valueOf(code);
	}

	public String getTag() {
		return tag;
	}
	
	public String getSourceName() {
		return sourceName;
	}
	
	public String getMode() {
		return mode;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getDisplayName() {
		if(StringUtils.isBlank(displayName)){
			return StringDecoder.decode("");
		}
		
		return displayName;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getHost() {
		return host;
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getExtraData() {
		return extraData;
	}
	
	public String getLocale() {
		return language;
	}
	
	public String getCountry() {
		return country;
	}

	public String getRegion() {
		return region;
	}

	public String getVendor() {
		return vendor;
	}

	public String getBrand() {
		return brand;
	}
	
	public String getChannel() {
		return channel;
	}

	public String getOwner() {
		return owner;
	}
	
	public String getNote() {
		if(StringUtils.isBlank(note)){
			return null;
		}
		
		return note;
	}
	
	public String getPath() {
		return path;
	}

	public String getPayload() {
		return payload;
	}
	
	public String getMimeType() {
		return mimeType;
	}
	
	public String getSessionToken() {
		return sessionToken;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public boolean isActive(){
		if(StringUtils.isBlank(status)){
			return false;
		}
		
		if(status.equalsIgnoreCase(StringDecoder.decode("")))
		{
			return true;
		}
		
		return false;
	}
	
	public String getTargetUrl() {		
		return ensurePrefix(targetUrl);
	}
	
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	
	// Returns the value as is when it starts with a known prefix, else prepends one
	private String ensurePrefix(String inputUrl){
		
		if(inputUrl == null || inputUrl.length() == 0){
			return inputUrl;
		}
		
		String[] knownPrefixes = {
				StringUtils.xorTransform(""), StringDecoder.decode(""),
				StringUtils.xorTransform(""), StringDecoder.decode(""),
				StringUtils.xorTransform("")
		};
		
		Iterator<String> i = Arrays.asList(knownPrefixes).iterator();
		while(i.hasNext()) {
            String type = i.next();
            if (inputUrl.startsWith(type)) {
              return inputUrl;
            }
        }
		
		return new StringBuffer().append(StringDecoder.decode("")).append(inputUrl).toString();
	}
	
	@Override
	public String toString(){
		return new StringBuffer()
			.append(StringUtils.xorTransform("")).append(requestId)
			.append(StringDecoder.decode("")).append(endpoint)
			.append(StringUtils.xorTransform("")).append(flags)	
			.append(StringDecoder.decode("")).append(status)	
			.append(StringUtils.xorTransform("")).append(retryCount)	
			.append(StringDecoder.decode("")).append(attemptCount)
			.append(StringUtils.xorTransform("")).append(code)
			.append(StringDecoder.decode("")).append(targetUrl)
			.append(StringUtils.xorTransform("")).append(tag)	
			.append(StringDecoder.decode("")).append(sourceName)	
			.append(StringUtils.xorTransform("")).append(mode)	
			.append(StringDecoder.decode("")).append(label)
			.append(StringUtils.xorTransform("")).append(displayName)
			.append(StringDecoder.decode("")).append(title)
			.append(StringUtils.xorTransform("")).append(description)
			.append(StringDecoder.decode("")).append(host)
			.append(StringUtils.xorTransform("")).append(version)
			.append(StringDecoder.decode("")).append(extraData)
			.append(StringUtils.xorTransform("")).append(language)
			.append(StringDecoder.decode("")).append(country)
			.append(StringUtils.xorTransform("")).append(channel)
			.append(StringDecoder.decode("")).append(vendor)
			.append(StringUtils.xorTransform("")).append(brand)
			.append(StringDecoder.decode("")).append(owner)
			.append(StringUtils.xorTransform("")).append(note)
			.append(StringDecoder.decode("")).append(payload)
			.append(StringUtils.xorTransform("")).append(mimeType)
			.append(StringDecoder.decode("")).append(sessionToken)
			.append(StringUtils.xorTransform("")).append(path)	
			.append(StringDecoder.decode("")).append(extra)
			.append(StringUtils.xorTransform("")).append(region)
		.toString();
	}
}
