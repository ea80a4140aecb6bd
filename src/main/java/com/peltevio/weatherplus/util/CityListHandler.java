package com.peltevio.weatherplus.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one CityBean per loc element, in document order: the id from its attribute and the name
 * from its text, which may arrive in several characters calls.
 */
public class CityListHandler extends DefaultHandler{

	private List<CityBean> cityList = new ArrayList<CityBean>();
	private StringBuilder name = null;

	public List<CityBean> getCityList() {
		return cityList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String tagName = localName.length()==0?qName:localName;
		if("loc".equalsIgnoreCase(tagName)){
			cityList.add(new CityBean(attributes.getValue("id")));
			name = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(name != null){
			cityList.get(cityList.size()-1).setName(name.toString().trim());
			name = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(name != null)
			name.append(ch, start, length);
	}
}
